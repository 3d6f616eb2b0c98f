/*
 * Declares a public interface that currently declares no methods.
 */
package cool.likecrazy.at.Retrofit.interfaces;

public interface AtApiEndpointInterface {
}
