void gpio_toggle(int pin);
