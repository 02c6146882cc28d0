/*
 * Static UI helpers shared by screens: one sets up the action bar with a custom layout and SVG
 * logo, one sizes a list view to fit all its rows, and two create and hand out a single shared
 * gesture listener. The listener is stored in a static field, so inicializarCustomGestureListener
 * must run before retornarCustomGestureListener returns anything but null.
 */
package br.com.brarirex.forcadevenda.activities.manipuladores;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.utilities.listeners.CustomGestureListener;

import com.brarirex.utilities.converter.Converter;
import com.brarirex.utilities.svg.SVGUtils;

public class Componentes {

	/**
	 * Shared by every caller; replaced each time inicializarCustomGestureListener runs and null
	 * until the first call.
	 */
	private static CustomGestureListener customGestureListener;

	private Componentes() {
		// NÃ£o precisa ter implementaÃ§Ã£o
	}

	/**
	 * setCustomView must come before getCustomView, since the logo view is looked up inside that
	 * custom layout; title display is turned off so only the custom layout shows.
	 */
	public static void configurarActionBarConexus(ActionBar actionBar, Context context) {
		actionBar.setCustomView(R.layout.action_bar);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.ic_launcher_azul);

		ImageView logoConexus = (ImageView) actionBar.getCustomView().findViewById(R.id.action_bar_logo);
		SVGUtils.setDrawable(logoConexus, SVGUtils.getDrawable(context, R.raw.icone_logo_conexus));
	}

	/**
	 * Height is computed from a fixed per-row size in dp rather than measured views: each non-null
	 * row view adds tamanhoPorLinha converted to pixels, and one divider is added between each
	 * pair of rows. Example: 3 rows at 40 dp with a 2 px divider gives 3 × px(40) + 2 × 2. Nothing
	 * changes when the list has no adapter or no layout params.
	 */
	public static void ajustarAlturaLayoutLista(ListView list, int tamanhoPorLinha, Context context) {
		ListAdapter mAdapter = list.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;

			for (int iCount = 0; iCount < mAdapter.getCount(); iCount++) {
				// The row view is built only to check that it isn't null; its measured size is not
				// used.
				View mView = mAdapter.getView(iCount, null, list);
				if (mView != null) {
					totalHeight += Converter.integerToDensityPixels(context, tamanhoPorLinha);
				}
			}

			ViewGroup.LayoutParams params = list.getLayoutParams();
			if (params != null) {
				params.height = totalHeight + (list.getDividerHeight() * (mAdapter.getCount() - 1));
				list.setLayoutParams(params);
			}
		}
	}

	public static void inicializarCustomGestureListener() {
		customGestureListener = new CustomGestureListener();
	}

	public static CustomGestureListener retornarCustomGestureListener() {
		return customGestureListener;
	}
}
