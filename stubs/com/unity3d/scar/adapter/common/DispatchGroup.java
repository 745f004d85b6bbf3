// Stand-in for Unity SCAR's dispatch group (the adapter is not served here): only what the app calls.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
}
