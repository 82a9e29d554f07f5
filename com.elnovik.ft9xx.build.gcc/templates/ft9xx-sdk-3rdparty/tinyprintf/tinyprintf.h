void tfp_printf(const char *fmt, ...);
