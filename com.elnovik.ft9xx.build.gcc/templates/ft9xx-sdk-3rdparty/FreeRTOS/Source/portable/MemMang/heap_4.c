/* heap_4: allocate and free */
