int main(void) { return sdcard_init(); }
