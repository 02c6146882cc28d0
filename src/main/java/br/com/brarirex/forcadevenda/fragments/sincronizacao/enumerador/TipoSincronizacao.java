/*
 * Enumerates the sync record kinds, each paired with a fixed integer code from 1 to 15 that is
 * kept in the public field valor.
 */
package br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador;

public enum TipoSincronizacao {

	CLIENTE(1),
	EMPRESA(2),
	PRODUTO_EMPRESA(3),
	PRECO(4),
	PRAZO(5),
	FORMA_PAGAMENTO(6),
	CEP(7),
	CIDADE(8),
	BAIRRO(9),
	TIPO_CONTATO(10),
	ENDERECO(11),
	PEDIDO(12),
	IMAGEM(13),
	PAGAMENTO(14),
	PRODUTO(15);

	public int valor;

	TipoSincronizacao(int valor){
		this.valor = valor;
	}
}
