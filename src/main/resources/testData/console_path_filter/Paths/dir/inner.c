void inner(void) {
}
