/*
 * Shows the three sub-agent options (add, list and search) and hands the chosen one to the host
 * activity. When building the view, each button is checked against MSeller's available units. An
 * unavailable button is hidden together with its divider, and an available one gets this fragment
 * as its click listener. A click is translated to a code 0, 1 or 2 and passed to the host's
 * DayChangeListener, which performs the screen change.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.fragments.BaseFragment;

public class SubAgentOptionsFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Set in onAttach to the host activity, so clicks only work while attached.
	 */
	private DayChangeListener listener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The host must implement DayChangeListener, or this cast throws ClassCastException.
		listener = (DayChangeListener)activity;
	}

	@Override
	public void onClick(View view)
	{
		// The codes 0, 1 and 2 must stay in step with the switch in the host's onDayChanged.
		switch(view.getId())
		{
			case R.id.addSubAgentOption:
				listener.onDayChanged(0);

				break;
			case R.id.subAgentListOption:
				listener.onDayChanged(1);

				break;
			case R.id.subAgentSearchOption:
				listener.onDayChanged(2);

				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_manage_sub_agent_options, container, false);

		Button addSubAgentOption = (Button)rootView.findViewById(R.id.addSubAgentOption);
		Button subAgentListOption = (Button)rootView.findViewById(R.id.subAgentListOption);
		Button subAgentSearchOption = (Button)rootView.findViewById(R.id.subAgentSearchOption);

		if(addSubAgentOption != null)
		{
			// Hidden buttons get no listener, so onClick only ever receives ids of options the
			// unit check allowed.
			if(!MSeller.getInstance().isUnitAvailable(ResultCodes.SUB_AGENT_ADD))
			{
				addSubAgentOption.setVisibility(View.GONE);

				View dividerView = rootView.findViewById(R.id.addSubAgentOptionDivider);

				if(dividerView != null)
				{
					dividerView.setVisibility(View.GONE);
				}
			}
			else
			{
				addSubAgentOption.setOnClickListener(this);
			}
		}

		if(subAgentListOption != null)
		{
			// List and search are both gated by SUB_AGENT_VIEW, so they appear or disappear
			// together.
			if(!MSeller.getInstance().isUnitAvailable(ResultCodes.SUB_AGENT_VIEW))
			{
				subAgentListOption.setVisibility(View.GONE);

				View dividerView = rootView.findViewById(R.id.subAgentListOptionDivider);

				if(dividerView != null)
				{
					dividerView.setVisibility(View.GONE);
				}
			}
			else
			{
				subAgentListOption.setOnClickListener(this);
			}
		}

		if(subAgentSearchOption != null)
		{
			if(!MSeller.getInstance().isUnitAvailable(ResultCodes.SUB_AGENT_VIEW))
			{
				subAgentSearchOption.setVisibility(View.GONE);

				View dividerView = rootView.findViewById(R.id.subAgentSearchOptionDivider);

				if(dividerView != null)
				{
					dividerView.setVisibility(View.GONE);
				}
			}
			else
			{
				subAgentSearchOption.setOnClickListener(this);
			}
		}

		return rootView;
	}
}
