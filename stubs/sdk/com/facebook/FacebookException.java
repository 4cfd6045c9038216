// Stand-in for Facebook sign-in's FacebookException (a sign-in service, not rebuilt here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
