/* Stand-in for the FT9xx SDK tinyprintf header (not SDK code). */
void tfp_printf(char *fmt, ...);
