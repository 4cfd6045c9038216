// Stand-in for Facebook sign-in's CallbackManager (a sign-in service, not rebuilt here): the
// stand-in LoginButton answers at once, so no activity result is ever waited for.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
