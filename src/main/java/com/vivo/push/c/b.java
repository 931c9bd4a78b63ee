/*
 * Casts the request to a command and, depending on its boolean flag d(), calls f.a or f.b. Only
 * when that call returns true does it compare the s.a snapshots taken before and after the call,
 * and act on the difference.
 */
package com.vivo.push.c;


final class b extends com.vivo.push.v {
    b(com.vivo.push.y request) {
        super(request);
    }

    @Override
    protected final void a(com.vivo.push.y request) {
        com.vivo.push.b.d command = (com.vivo.push.b.d) request;
        com.vivo.push.model.b oldInfo = com.vivo.push.util.s.a(this.a_4);
        boolean enable = command.d();
        try {
            if (!(enable ? f.a(this.a_4) : f.b(this.a_4))) {
                return;
            }
            com.vivo.push.model.b newInfo = com.vivo.push.util.s.a(this.a_4);
            // Calls run when either snapshot or the new a() is null, or when the two a() values
            // differ; equal non-null values skip both calls.
            if (oldInfo == null || newInfo == null || newInfo.a() == null || !newInfo.a().equals(oldInfo.a())) {
                if (!(oldInfo == null || oldInfo.a() == null)) {
                    com.vivo.push.a.a.a(this.a_4, oldInfo.a(), new com.vivo.push.b.ac(oldInfo.a()));
                }
                if (newInfo != null && newInfo.a() != null) {
                    com.vivo.push.a.a.a(this.a_4, newInfo.a(), new com.vivo.push.b.f());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
