package graphic;
