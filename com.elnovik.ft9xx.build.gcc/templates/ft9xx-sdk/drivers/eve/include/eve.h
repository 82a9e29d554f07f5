void eve_init(void);
