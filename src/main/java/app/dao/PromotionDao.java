/*
 * Adds nothing; it only inherits the shared BasePromotionDao helpers.
 */
package app.dao;

public class PromotionDao extends BasePromotionDao {
}
