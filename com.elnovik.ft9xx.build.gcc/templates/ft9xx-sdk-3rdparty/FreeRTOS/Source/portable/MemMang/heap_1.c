/* heap_1: allocate only */
