package f0;

import java.util.List;

// Stands in for the media library's Player.Listener (shrunk name): the callbacks the merged events
// deliver.
public interface I_2 {
    void z(A_2 metadata);

    void D(e_2 event);

    void x(h0.c_2 cues);

    void A(C_2 event);

    void j(List cues);
}
