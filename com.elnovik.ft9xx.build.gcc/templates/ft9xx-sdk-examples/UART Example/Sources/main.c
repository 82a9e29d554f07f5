#include "tinyprintf.h"
int main(void) { tfp_printf("Hello FT9xx\n"); return 0; }
