// Stand-in for konfetti 2.x KonfettiView (the served konfetti has another API): a plain View that
// keeps the started parties and draws nothing.
package nl.dionsegijn.konfetti.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.core.Party;

public class KonfettiView extends View {
    private final List<Party> parties = new ArrayList<>();

    public KonfettiView(Context context) {
        super(context);
    }

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Party... party) {
        parties.addAll(Arrays.asList(party));
    }
}
