int sdcard_init(void);
