int mode = MODE;
