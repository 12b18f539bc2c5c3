/*
 * Declares an empty final class in app.player, with no members.
 */
package app.player;

public final class FileCacheModuleCompanion {
}
