#include "ft900.h"
void gpio_toggle(int pin) { (void)pin; }
