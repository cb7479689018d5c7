package o4;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;

// Stands in for kotlin.io.FileTreeWalk under its shrunk name: walks the tree through kotlin.io's
// walk(direction).maxDepth(depth).
public final class i implements Sequence<File> {
    private final Sequence<File> walk;

    public i(File start, j_2 direction, int maxDepth) {
        this.walk = FilesKt.walk(start, FileWalkDirection.valueOf(direction.name())).maxDepth(maxDepth);
    }

    @Override
    public Iterator<File> iterator() {
        return walk.iterator();
    }
}
