#define portSTACK_TYPE unsigned long
