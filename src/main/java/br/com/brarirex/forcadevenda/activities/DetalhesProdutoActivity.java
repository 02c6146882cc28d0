/*
 * Shows a product's picture and notes passed in through the starting intent, and lets the user
 * confirm the product with a floating button. The confirm button only sets RESULT_OK with an empty
 * intent and closes, so the caller learns nothing except that the button was pressed.
 */
package br.com.brarirex.forcadevenda.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarirex.forcadevenda.R;

import com.brarirex.utilities.svg.SVGUtils;
import com.melnykov.fab.FloatingActionButton;

public class DetalhesProdutoActivity extends ActionBarActivity {
    private FloatingActionButton botaoSelecionarProduto;
    private ImageView visualizadorImagem;
    private TextView textoObservacao;
    private Bitmap imagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView is called inside this method, so it must run before configurarActionBar
        // and the loaders, which look up views in that layout.
        atribuirComponentesInterface();
        configurarActionBar();
        carregarImagem();
        carregarObservacao();
        ConfigurarEventos();
    }

    private void atribuirComponentesInterface() {
        setContentView(R.layout.activity_detalhes_produto);
        visualizadorImagem = (ImageView) findViewById(R.id.visualizador_imagem);
        textoObservacao = (TextView) findViewById(R.id.texto_observacoes_detalhes_produto);
        botaoSelecionarProduto = (FloatingActionButton) findViewById(R.id.botao_selecionar_produto);
    }

    private void ConfigurarEventos() {
        botaoSelecionarProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void configurarActionBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detalhes_produto);
        setSupportActionBar(toolbar);
    }

    private void carregarImagem() {
        // The "imagem" extra holds encoded image bytes. decodeByteArray returns null for bytes it
        // cannot decode, and that null goes to the view. Without the extra, an SVG raw resource is
        // drawn instead.
        if (getIntent().getByteArrayExtra("imagem") != null) {
            byte[] bitmapEmBytes = getIntent().getByteArrayExtra("imagem");
            imagem = BitmapFactory.decodeByteArray(bitmapEmBytes, 0, bitmapEmBytes.length);
        } else {
            imagem = SVGUtils.getBitmapDrawable(getApplicationContext(), R.raw.icone_sem_imagem).getBitmap();
        }
        visualizadorImagem.setImageBitmap(imagem);
    }

    private void carregarObservacao() {
        // With no "observacao" extra, the text view keeps whatever text the layout gives it.
        if (getIntent().getStringExtra("observacao") != null) {
            String observacoes;
            observacoes = getIntent().getStringExtra("observacao");
            textoObservacao.setText(observacoes);
        }
    }
}
