// Stand-in for the Tencent QQ SDK's error (obfuscated name kept), the type the listener's
// failure callback takes.
package com.tencent.tauth;

public class c {
}
