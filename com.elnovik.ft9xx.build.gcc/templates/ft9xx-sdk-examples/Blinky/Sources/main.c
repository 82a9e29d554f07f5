#include <ft900.h>
int main(void) { for (;;) gpio_toggle(0); }
