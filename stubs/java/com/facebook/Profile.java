// Stand-in for the Facebook SDK's Profile (no members are used).
package com.facebook;

public final class Profile {
}
