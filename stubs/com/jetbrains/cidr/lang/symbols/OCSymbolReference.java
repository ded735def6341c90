// Stand-in for the IDE's symbol reference held by a reference type (the engine makes none here).
package com.jetbrains.cidr.lang.symbols;

public abstract class OCSymbolReference {
}
