package org.lsposed.hiddenapibypass;

import java.util.HashSet;

// Stands in for HiddenApiBypass's helper (shrunk name): `a` is the set of signature prefixes exempted so far.
public final class h_2 {
    public static final HashSet<String> a = new HashSet<>();

    private h_2() {
    }
}
