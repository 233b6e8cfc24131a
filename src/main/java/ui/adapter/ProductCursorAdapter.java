/*
 * Fills product grid rows from a database cursor. newView inflates a row and stores a
 * ProductViewHolder in its tag. bindView turns the cursor row into a Product, may switch to the
 * base variant of a product group, and then fills the row. The holder remembers the last
 * SdkProduct it showed, so the name, image, stock marker and summary are redone only when the
 * product changes. Price and delete state are applied on every bind. Delete taps go to the
 * listener set through setOnProductDeleteListener.
 */
package ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.tables.CaseProductService;
import app.db.tables.ProductImageDbManager;
import app.logging.DebugLog;
import app.nav.ViewUtils;
import app.queue.state.PaymethodRules;
import api.ApiConfig;
import checkout.ShoppingCart;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class ProductCursorAdapter extends CursorAdapter {
	private CaseProductService productService = CaseProductService.getInstance();
	/**
	 * Stays null until a listener is set, and in that case taps on delete do nothing.
	 */
	private OnProductDeleteListener deleteListener;
	/**
	 * Kept for the resource lookups in bindPrice.
	 */
	private Context context;

	public ProductCursorAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Product product = productService.cursorToProduct(cursor);
		// Starts at zero, so a product outside a group passes a total of zero to bind.
		BigDecimal multiCartQty = BigDecimal.ZERO;
		// A product with more variants groups them by the value in attribute5, and every product
		// that shares that value is queried.
		if (product.isHasMore() && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
			List<SdkProduct> products = productService.queryProducts("attribute5=?", new String[]{product.getSdkProduct().getAttribute5()});
			if (products.size() > 0) {
				for (SdkProduct p : products) {
					// A variant marked "1" in attribute7 becomes the product shown, keeping the
					// group's price range and barcode settings; if several are marked, the last
					// one wins.
					if("1".equals(p.getAttribute7())) {
						Product base = new Product(p, RamStatic.getProductBaseQuantity(p));
						base.setShowMinPrice(product.getShowMinPrice());
						base.setShowMaxPrice(product.getShowMaxPrice());
						base.setShowBarcode(product.getShowBarcode());
						product = base;
					}
					// Every variant's stock is added up, so stocks 0, 2 and 3 give 5. This total
					// later decides whether the out-of-stock marker shows.
					final BigDecimal cartQty = p.getStock();
					multiCartQty = multiCartQty.add(cartQty);
				}
			}
		}
		final SdkProduct sdkProduct = product.getSdkProduct();
		DebugLog.printChunked("holder.img click = " + sdkProduct.getName() + ", hasMore = " + product.isHasMore());
		// The holder is only present because newView set it, so every view bound here must come
		// from newView.
		final ProductViewHolder productViewHolder = (ProductViewHolder) view.getTag();

		// Rebinding the same product skips the image query and text updates.
		if (productViewHolder.product == null || !productViewHolder.product.equals(sdkProduct)) {
			productViewHolder.bind(sdkProduct, multiCartQty);
		}

		// This runs on every bind, because the delete listener has to capture the product now in
		// this row.
		bindPrice(product, productViewHolder);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.adapter_main_product, parent,
				false);
		final ProductViewHolder productViewHolder = new ProductViewHolder();
		productViewHolder.findViews(itemView);
		itemView.setTag(productViewHolder);
		return itemView;
	}

	/**
	 * Loads the product's image by barcode into the row's NetworkImageView, preferring a cover
	 * image.
	 */
	private void loadImage(SdkProduct sdkProduct, final ProductViewHolder productViewHolder) {
		List<SdkProductImage> allImages = ProductImageDbManager.getInstance().queryImages("barcode=?", new String[]{sdkProduct.getBarcode()});

		SdkProductImage productImage = null;

		// The first image is the default choice; any later image that has a path and is marked as
		// a cover replaces it, so the last cover wins.
		if (allImages.size() > 0) {
			productImage = allImages.get(0);
			productImage.setPath(ImagePathUtil.convert(productImage.getPath()));
			// 优先使用封面图
			for (SdkProductImage item : allImages) {
				if (!TextUtils.isEmpty(item.getPath()) && item.getIsCover() == 1) {
					item.setPath(ImagePathUtil.convert(item.getPath()));
					productImage = item;
				}
			}
		}

		// The tag holds the path last requested for this view.
		String prePath = (String) productViewHolder.image.getTag();
		// The same background is used while loading and when loading fails.
		productViewHolder.image.setDefaultImageResId(ViewUtils.getDefaultProductBg());
		productViewHolder.image.setErrorImageResId(ViewUtils.getDefaultProductBg());

		String path = productImage != null ? productImage.getPath() : null;

		if (!StringUtil.isNullOrEmpty(path)) {
			// A URL is requested only when the path differs from the last one, so rebinding the
			// same image does not reload it.
			if (StringUtil.isNullOrEmpty(prePath) || !prePath.equals(path)) {
				String imgUrl = ApiConfig.getImageUrlPrefix() + path;
				DebugLog.printChunked("MainProductAdapter imgUrl = " + imgUrl);
				productViewHolder.image.setImageUrl(imgUrl, ManagerApp.getImageLoader());
				productViewHolder.image.setTag(path);
			}
		} else {
			// With no path, the URL is cleared so the default background shows, and the tag is
			// reset so the next real path loads.
			productViewHolder.image.setImageUrl(null, ManagerApp.getImageLoader());
			productViewHolder.image.setTag(null);
		}
	}

	private void bindPrice(final Product product, ProductViewHolder productViewHolder) {
		final BigDecimal minPrice = product.getShowMinPrice();
		BigDecimal maxPrice = product.getShowMaxPrice();

		// compareTo ignores scale, so 5.0 and 5.00 count as one price. Different prices show as
		// two amounts joined by "~", each with the currency symbol.
		if (minPrice.compareTo(maxPrice) != 0) {
			productViewHolder.price.setText(CurrencyConfig.symbol
					+ DecimalUtil.format(minPrice) + "~"
					+ CurrencyConfig.symbol
					+ DecimalUtil.format(maxPrice));
		} else {
			productViewHolder.price.setText(CurrencyConfig.symbol
					+ DecimalUtil.format(minPrice));
		}
		productViewHolder.rootRelative.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_product_item_bg));
		// The delete control appears only when PaymethodRules allows it for this uid and category.
		// The uid reported belongs to the product shown, which may be the group's base variant.
		if (PaymethodRules.isDeletable(product.getSdkProduct().getUid(), product.getSdkProduct().getCategoryUid())) {
			productViewHolder.deleteIcon.setImageResource(R.drawable.del);
			productViewHolder.deleteLayout.setVisibility(View.VISIBLE);
			productViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (deleteListener != null) {
						deleteListener.onDelete(product.getSdkProduct().getUid());
					}
				}
			});
		} else {
			productViewHolder.deleteLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A new listener replaces the old one, and null turns the callback off.
	 */
	public void setOnProductDeleteListener(OnProductDeleteListener listener) {
		this.deleteListener = listener;
	}

	private class ProductViewHolder {
		NetworkImageView image;
		TextView name;
		TextView price;
		LinearLayout rootLayout;
		RelativeLayout rootRelative;
		LinearLayout deleteLayout;
		ImageView deleteIcon;
		ImageView outOfStockIcon;
		TextView extText;

		/**
		 * Null until the first bind, so the first bindView always calls bind.
		 */
		SdkProduct product = null;

		void findViews(View itemView) {
			rootRelative = (RelativeLayout) itemView.findViewById(R.id.root_rl);
			rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
			image = (NetworkImageView) itemView.findViewById(R.id.img);
			name = (TextView) itemView.findViewById(R.id.name_tv);
			price = (TextView) itemView.findViewById(R.id.price_tv);
			deleteLayout = (LinearLayout) itemView.findViewById(R.id.del_ll);
			deleteIcon = (ImageView) itemView.findViewById(R.id.del);
			outOfStockIcon = (ImageView) itemView.findViewById(R.id.out_of_store_iv);
			extText = (TextView) itemView.findViewById(R.id.ext_tv);
		}

		void bind(SdkProduct product, BigDecimal multiCartQty) {
			name.setText(product.getName());
			DebugLog.printChunked("MainProductCursorAdapter mainProduct = " + product.getName());
			loadImage(product, this);

			// The marker shows only when one unit is not in stock and the group total is not
			// positive. With a group total of 5, the marker stays hidden even if this variant has
			// none.
			if (!RamStatic.sessionState.hasEnoughStock(product, BigDecimal.ONE)) {
				if (multiCartQty.compareTo(BigDecimal.ZERO) > 0) {
					outOfStockIcon.setVisibility(View.INVISIBLE);
				} else {
					outOfStockIcon.setVisibility(View.VISIBLE);
				}
			} else {
				outOfStockIcon.setVisibility(View.INVISIBLE);
			}

			// The summary line is hidden when the summary is empty.
			final String extString = ShoppingCart.buildSummary(product);

			if (!TextUtils.isEmpty(extString)) {
				extText.setText(extString);
				extText.setVisibility(View.VISIBLE);
			} else {
				extText.setVisibility(View.GONE);
			}

			// This is recorded last, after every view is filled, for the equality check in
			// bindView.
			this.product = product;
		}
	}

}
