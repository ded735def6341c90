int y<caret>x;
