#include "tinyprintf.h"
void tfp_printf(const char *fmt, ...) { (void)fmt; }
