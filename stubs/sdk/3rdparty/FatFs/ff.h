/* Stand-in for the FT9xx SDK FatFs header (not SDK code). */
int f_mount(void);
