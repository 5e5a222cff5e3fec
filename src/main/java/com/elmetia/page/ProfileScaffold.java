package com.elmetia.page;

/**
 * Build scaffold, not program code. SettingsPage sets UserProfilePage.loaded when it closes, and
 * UserProfilePage.java stays out of the build until the profile pages (J19) bring it in. Delete
 * this file when that file compiles.
 */
class UserProfilePage
{
    static boolean loaded;
}
