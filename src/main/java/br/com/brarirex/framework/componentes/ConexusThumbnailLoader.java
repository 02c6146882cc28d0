package br.com.brarirex.framework.componentes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import br.com.brarirex.forcadevenda.R;

import com.brarirex.utilities.svg.SVGUtils;

import java.lang.ref.WeakReference;

/**
 * Decodes image bytes off the UI thread. The ImageView holds an AsyncDrawable that points to its
 * current task, so a recycled view can cancel a stale load and late results are dropped.
 */
public class ConexusThumbnailLoader {

    /**
     * Procedimento para carregar a imagem nos itens do grid view.
     *
     * @param contexto   O contexto da activity
     * @param imagem     Os bytes da imagem
     * @param imageView A image view onde a imagem será exibida
     */
    public void carregarImagem(Context contexto, byte[] imagem, ImageView imageView) {
        // A new load starts only when this view is not already loading the same byte array.
        if (cancelarTrabalhoEmExecucao(imagem, imageView)) {
            final Bitmap bitmapDuranteCarregamento = SVGUtils.getBitmapDrawable(contexto, R.raw.icone_sem_imagem).getBitmap();

            final AsyncTaskCarregarBitmap tarefaCarregamentoBitmap = new AsyncTaskCarregarBitmap(contexto, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(contexto.getResources(), bitmapDuranteCarregamento, tarefaCarregamentoBitmap);
            // The drawable is set before execute, so the view already refers to this task when the
            // task's result arrives.
            imageView.setImageDrawable(asyncDrawable);
            tarefaCarregamentoBitmap.execute(imagem);
        }
    }

    /**
     * Procedimento para cancelar o trabalho em execução da tarefa async que carrega a imagem em uma thread sepadara para nao bloquear a UI Thread.
     *
     * @param imagem     Os bytes da imagem
     * @param imageView A image view onde a imagem será exibida
     * @return falso caso a mesma imagem já esteja sendo carregada, verdadeiro caso contrário.
     */
    public static boolean cancelarTrabalhoEmExecucao(byte[] imagem, ImageView imageView) {
        final AsyncTaskCarregarBitmap tarefaCarregamentoBitmap = getAsyncTaskCarregarBitmap(imageView);

        if (tarefaCarregamentoBitmap != null) {
            final byte[] bitmapData = tarefaCarregamentoBitmap.imagem;
            // The comparison is by reference. An equal copy of the bytes still cancels and
            // restarts the load. imagem is set only inside doInBackground, so a task that has not
            // started yet is always cancelled.
            if ((bitmapData == null) || (bitmapData != imagem)) {
                tarefaCarregamentoBitmap.cancel(true);
            } else {
                // The same array is already loading for this view, so the caller does nothing.
                return false;
            }
        }
        return true;
    }

    /**
     * Retorna a tarefa de carregamento associada à image view, caso exista.
     */
    private static AsyncTaskCarregarBitmap getAsyncTaskCarregarBitmap(ImageView imageView) {
        // Returns null for a null view, or when the view shows anything other than an
        // AsyncDrawable.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getAsyncTask();
            }
        }
        return null;
    }

    /**
     * Classe responsável por carregar a imagem em uma thread separada para nao bloquear a UI thread.
     */
    class AsyncTaskCarregarBitmap extends AsyncTask<byte[], Void, Bitmap> {
        /**
         * A weak reference, so the task does not keep the view alive after its screen is gone.
         */
        private final WeakReference<ImageView> referenciaImageView;
        public byte[] imagem;
        private Context contexto;

        /**
         * Construtor.
         *
         * @param imageView A image view onde a imagem será exibida
         */
        public AsyncTaskCarregarBitmap(Context contexto, ImageView imageView) {
            referenciaImageView = new WeakReference<>(imageView);
            this.contexto = contexto;
        }


        /**
         * Método responsável por carregar a imagem em background separato.
         *
         * @param bytesImagem Os bytes da imagem
         * @return O Bitmap dos bytes
         */
        @Override
        protected Bitmap doInBackground(byte[]... bytesImagem) {
            imagem = bytesImagem[0];
            // Only the first array is used, and a null array throws here. Bytes that do not decode
            // give a null bitmap, which leaves the placeholder in place.
            return BitmapFactory.decodeByteArray(imagem, 0, imagem.length);
        }

        /**
         * Método chamado após o doInBackground.
         *
         * @param bitmap O bitmap da imagem
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (referenciaImageView != null && bitmap != null) {
                final ImageView imageView = referenciaImageView.get();
                final AsyncTaskCarregarBitmap bitmapWorkerTask = getAsyncTaskCarregarBitmap(imageView);

                // Only the task still attached to the view may set the bitmap. A recycled view
                // that now belongs to another load is left alone.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Classe responsável por controlar a referência do trabalho.
     */
    static class AsyncDrawable extends BitmapDrawable {
        /**
         * If the task has been collected, getAsyncTask returns null and the view counts as having
         * no load running.
         */
        private final WeakReference<AsyncTaskCarregarBitmap> referenciaAsyncTaskCarregarBitmap;

        /**
         * Construtor.
         *
         * @param res                     Os recursos do contexto
         * @param bitmap                  O bitmap
         * @param tarefaCarregamentoBitmap A task para carregar o bitmap
         */
        public AsyncDrawable(Resources res, Bitmap bitmap, AsyncTaskCarregarBitmap tarefaCarregamentoBitmap) {
            super(res, bitmap);
            referenciaAsyncTaskCarregarBitmap = new WeakReference<>(tarefaCarregamentoBitmap);
        }

        /**
         * Retorna a task assíncrona.
         *
         * @return A task assíncrona
         */
        public AsyncTaskCarregarBitmap getAsyncTask() {
            return referenciaAsyncTaskCarregarBitmap.get();
        }
    }
}
