/*
 * A catalog tile that inflates one of two button layouts into itself and exposes setters for the
 * name, subtype and background of the inflated inner root. Animation calls go to that inner root,
 * not to the tile, so only the button area animates. Pressed state is passed on to children that
 * duplicate parent state or are ImageViews.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import wit.sire.mSeller.R;

public class ProductTile extends RelativeLayout 
{
	private View rootView;
	private RelativeLayout buttonRoot;
	private AutoAdjustTextView nameView;
	private AutoAdjustTextView subtypeView;
	
	public ProductTile(Context context, boolean twoVertical)
    {
    	super(context);
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // twoVertical picks the larger layout; with attachToRoot true, inflate returns this tile,
        // so rootView is the tile itself.
        rootView = inflater.inflate(twoVertical?R.layout.catalog_button_v2:R.layout.catalog_button_v2_small, this, true);
        buttonRoot = (RelativeLayout)rootView.findViewById(R.id.catalog_button_root);
        nameView = (AutoAdjustTextView)rootView.findViewById(R.id.product_name);
        subtypeView = (AutoAdjustTextView)rootView.findViewById(R.id.product_subtype);
    }
	
	/**
	 * Example: prefix 'A' and subtype "Red" give "A - Red"; each further call adds another prefix
	 * in front.
	 */
	public void prependSubtypePrefix(char prefix)
	{
		subtypeView.setText(new StringBuilder().append(prefix).append(" - ").append(subtypeView.getText().toString()).toString());
	}
	
	public void setBackgroundResourceId(int resourceId)
	{
		// Zero or negative ids are ignored and leave the current background in place.
		if (resourceId>0)
		{
			buttonRoot.setBackgroundResource(resourceId);
			buttonRoot.invalidate();
		}
	}
	
	public void setProductName(String name)
	{
		nameView.setText(name);
	}
	
	public void setProductSubtype(String subtype)
	{
		subtypeView.setText(subtype);
	}
	
	@Override
	public void clearAnimation ()
	{
		buttonRoot.clearAnimation();
	}
	
	@Override
	protected void dispatchSetPressed (boolean pressed)
	{
		super.dispatchSetPressed(pressed);
		// ImageView children are pressed along with the tile even when they do not duplicate
		// parent state.
		for (int i=0; i<getChildCount(); i++)
		{
			if (getChildAt(i).isDuplicateParentStateEnabled() || getChildAt(i) instanceof ImageView)
				getChildAt(i).setPressed(pressed);
		}
	}
	
	@Override
	public void setAnimation(Animation animation)
	{
		buttonRoot.setAnimation(animation);
	}
}
