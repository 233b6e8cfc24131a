/*
 * Hook that takes the loaded passes and returns the list to use.
 */
package app.dao;

import app.checkout.model.CartItem;

import java.util.List;

public interface PassFilter {

    List<CartItem> apply(List<CartItem> passes);
}
