void pathsLib(void) {
}
