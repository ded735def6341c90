#include <lib.h>
#if ANSWER != 42
#error no ANSWER
#endif
int main() { return answer() - ANSWER; }
