/*
 * Declares an OpenConfig class in config that has no members.
 */
package config;

public class OpenConfig {
}
