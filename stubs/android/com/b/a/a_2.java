// Stand-in for the string decoder the app calls as com.b.a.a_2 (an outside library that cannot be
// had here). It always refuses: a(key, value) throws GeneralSecurityException and decodes nothing,
// so AppUtils.decrypt returns null as it is written to.
package com.b.a;

import java.security.GeneralSecurityException;

public final class a_2 {

    private a_2() {
    }

    public static String a(String key, String value) throws GeneralSecurityException {
        throw new GeneralSecurityException("the string decoder is not available");
    }
}
