int <caret>x;
