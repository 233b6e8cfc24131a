/*
 * Declares a subclass of BasePromotionDao with no members of its own.
 */
package app.dao;

public class SpareDao extends BasePromotionDao
{
}
