/* Stand-in for the FT9xx SDK application template main_IoT.c (not SDK code). */
/* Created on {DATE} */
int main(void) { return 0; }
