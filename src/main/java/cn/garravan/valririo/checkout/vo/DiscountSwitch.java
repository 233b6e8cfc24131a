/*
 * Reads switches per idcUid from PromotionService configuration. Each method looks up one numeric
 * code and turns the returned string into a boolean, a rounding mode, a decimal or the raw text.
 * Most switches are on only when the value is exactly "1", so a missing or null value means off.
 * cashBackSuperPromotion, comboShallAutoMatch and serviceFeeBaseOnDiscountResult are inverted and
 * default to on. Every call queries the service again, since nothing is cached here.
 */
package cn.garravan.valririo.checkout.vo;

import service.PromotionService;

import java.math.BigDecimal;

public class DiscountSwitch
{
	/**
	 * 判断是否被现金超级券优惠
	 */
	public static boolean cashBackSuperPromotion(Integer idcUid) 
	{
		// True for any value other than "1", null included, so this stays on unless it is
		// explicitly set to "1".
		return !"1".equals(PromotionService.getInstance().getConfigValue(idcUid, 806));
		
	}

	public static boolean comboShallAutoMatch(Integer idcUid) 
	{
		// Only the exact value "0" turns auto matching off; null or any other text keeps it on.
		return !"0".equals(PromotionService.getInstance().getConfigValue(idcUid, 181));
	}

	public static boolean comboSuperProductDiscount(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 604));
		
	}

	public static boolean diffCashBackSuper(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 564));
	}
	
	public static RoundingType getMoneyRoundingType(Integer idcUid) 
	{
		// Only "1" selects WIPE_ZERO_LI; null or anything else falls back to ROUNDING_FEN.
		if( "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 1095)))
			return RoundingType.WIPE_ZERO_LI;//去零模式
		else
			return  RoundingType.ROUNDING_FEN;//四舍五入
	}
	
	public static boolean isLog(Integer idcUid, long taskUid) 
	{
		// One value serves two purposes: "1" logs every task, while a task uid in text logs only
		// that task. For example, the value "42" logs task 42 but not task 43.
		String logConfig = PromotionService.getInstance().getConfigValue(idcUid, -101);
		if("1".equals(logConfig))
		{
			return true;
		}
		
		// A taskUid of zero or below never matches, so only the global "1" can enable logging for
		// it.
		if(taskUid > 0 && String.valueOf(taskUid).equals(logConfig))
		{
			return true;
		}
		return false;
	}
	
	public static boolean manualSuperCashBackDiscount(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 606));
		
	}

	public static boolean openPaymethodLimit(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 8196));
		
	}
	
	public static boolean openSuperPromotion(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 1088));
	}

	public static boolean openTaxByOriginal(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 1514));
	}

	public static BigDecimal prepaidCardLimit(int idcUid) 
	{
		String prepaidCardLimit = PromotionService.getInstance().getConfigValue(idcUid, 1430);
		// Blank or null text yields null; non-numeric text makes the BigDecimal constructor throw
		// NumberFormatException.
		if(prepaidCardLimit != null && prepaidCardLimit.trim().length() > 0)
		{
			return new BigDecimal(prepaidCardLimit);
		}
		return null;
	}
	
	

	public static boolean redemptionSuperPromotion(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 100010));
	}
	
	public static boolean rewardCouponWhenCouponApplied(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 166));
	}
	
	public static boolean shoppingCardUnsuperPromotion(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 1002));
	}

	public static boolean serviceFeeBaseOnDiscountResult(Integer idcUid)
	{
		// Inverted like cashBackSuperPromotion: true unless the value is exactly "1".
		return !"1".equals(PromotionService.getInstance().getConfigValue(idcUid, 151));
	}
	
	public static boolean serviceFeeLevyTax(Integer idcUid)
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 132));
	}

	
	
	/**
	 * 判断是否被第三方优惠超级券折扣优惠
	 */
	public static boolean thirdDiscountSuperPromotion(Integer idcUid) 
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 1451));
		
	}
	
	public static boolean usePassProductNeedGaingPoint(Integer idcUid)
	{
		return "1".equals(PromotionService.getInstance().getConfigValue(idcUid, 603));
	}




	/**
	 * Returns the raw text under code 1088, the same code that openSuperPromotion tests against
	 * "1".
	 */
	public static String getSuperPromotion(Integer idcUid) {
		return  PromotionService.getInstance().getConfigValue(idcUid, 1088);
	}

}
