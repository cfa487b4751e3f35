// Stand-in server: the endpoints of one area of the app (see the README's stubs/ list).
package stubserver;

class AccountApi {
    static void register(StubServer s) {
    }
}
