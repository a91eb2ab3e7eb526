/*
 * Shows one page of the first-launch guide. The image, title and description come from three
 * parallel arrays, indexed by the position given to newInstance. The host marks the last page
 * through setLastPage, which may run before or after the view exists, so the flag is stored and
 * also applied to the button when the button is present. A tap on the start button calls skipGuide
 * on the hosting activity when that activity implements GuidePageListener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;

/**
 * One page of the first-launch guide. Only the last page shows the start button, which asks the
 * host activity to skip the guide.
 */
public class GuidePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the activity that hosts the guide pages.
     */
    public interface GuidePageListener {
        void skipGuide();
    }

    private static final String ARG_POSITION = "arg_position";

    /**
     * The three arrays are read at the same index and must keep the same length and order. A
     * position outside 0..4 throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] PAGE_IMAGES = {
            R.drawable.guide_page_1,
            R.drawable.guide_page_2,
            R.drawable.guide_page_3,
            R.drawable.guide_page_4,
            R.drawable.guide_page_5
    };

    private static final int[] PAGE_TITLES = {
            R.string.guide_page_title_1,
            R.string.guide_page_title_2,
            R.string.guide_page_title_3,
            R.string.guide_page_title_4,
            R.string.guide_page_title_5
    };

    private static final int[] PAGE_DESCRIPTIONS = {
            R.string.guide_page_desc_1,
            R.string.guide_page_desc_2,
            R.string.guide_page_desc_3,
            R.string.guide_page_desc_4,
            R.string.guide_page_desc_5
    };

    private Button startButton;
    private boolean lastPage = false;

    /**
     * The position goes in the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static GuidePageFragment newInstance(int position) {
        GuidePageFragment fragment = new GuidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        // getArguments() is non-null only for fragments made through newInstance.
        int position = getArguments().getInt(ARG_POSITION);

        ImageView imageView = ViewFinder.findView(view, R.id.guide_page_image);
        TextView titleView = ViewFinder.findView(view, R.id.guide_page_title);
        TextView descView = ViewFinder.findView(view, R.id.guide_page_desc);
        startButton = ViewFinder.findView(view, R.id.guide_page_start);

        imageView.setImageResource(PAGE_IMAGES[position]);
        titleView.setText(PAGE_TITLES[position]);
        descView.setText(PAGE_DESCRIPTIONS[position]);
        startButton.setOnClickListener(this);
        // This applies any setLastPage call that came before the view was created.
        startButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * May be called before the view exists; the value is applied when the view is created.
     */
    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
        if (startButton != null) {
            startButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The instanceof check is also false when the fragment is detached and getActivity()
        // returns null.
        if (v.getId() == R.id.guide_page_start && getActivity() instanceof GuidePageListener) {
            ((GuidePageListener) getActivity()).skipGuide();
        }
    }
}
