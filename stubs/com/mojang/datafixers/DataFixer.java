// Stand-in for DataFixerUpper's DataFixer: the client hands it to servers; nothing is upgraded here.
package com.mojang.datafixers;

public interface DataFixer {
}
