package m0;

// Stands in for a media library listener (shrunk name) whose player (a) is read.
public class w_2 {
    public final j_2 a;

    public w_2(j_2 player) {
        this.a = player;
    }
}
