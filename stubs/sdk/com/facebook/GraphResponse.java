// Stand-in for Facebook sign-in's GraphResponse (a sign-in service, not rebuilt here).
package com.facebook;

public class GraphResponse {
}
