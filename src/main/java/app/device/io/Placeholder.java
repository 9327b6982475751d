/*
 * Empty type; Config's constructor takes one and InstanceHolder passes null.
 */
package app.device.io;

class Placeholder {
}
