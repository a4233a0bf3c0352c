/*
 * Mutable holder for one posted notification id, kept by NotificationHelper.
 */
package app.ui.items;

public final class NotificationId {
    public Integer id;
}
