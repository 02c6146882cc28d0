/*
 * Saves price history entries tied to a product and a company, and answers history queries. Both
 * gravar methods replace each entry's price with the local Preco found by its code and attach the
 * product, price and company. They reuse the id of any stored entry matching product, company,
 * price and reference date, save the entry, and return a PRODUTO_EMPRESA version record holding
 * the highest version seen. The list variant first looks the company and product up locally by
 * code, while the ProdutoEmpresa variant takes them from the object. Queries wrap synchronous
 * repository calls in promises that come back already resolved or failed.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.HistoricoPreco;
import br.com.brarirex.forcadevenda.domain.models.Preco;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IHistoricoPrecoRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IHistoricoPrecoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrecoService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class HistoricoPrecoService implements IHistoricoPrecoService {

    private IHistoricoPrecoRepository repositorio;

    public HistoricoPrecoService(IHistoricoPrecoRepository historicoPrecoRepository) {
        this.repositorio = historicoPrecoRepository;
    }

    public static void register() {
        Factory.getInstance().register(
                IHistoricoPrecoService.class,
                HistoricoPrecoService.class,
                IHistoricoPrecoRepository.class
        );
    }

    /**
     * Runs the query at once and returns the promise already holding the list or the SQLException.
     */
    @Override
    public IPromiseResult<List<HistoricoPreco>> consultarPorProdutoEmpresaDistinctPreco(ProdutoEmpresa produtoEmpresa) {
        IPromiseResult<List<HistoricoPreco>> promessa = new Promise<>();

        try {
            promessa.setResult(repositorio.consultarPorProdutoEmpresaDistinctPreco(produtoEmpresa));
        } catch (SQLException e) {
            promessa.setError(e);
        }

        return promessa;
    }

    /**
     * If the company or product code has no local record, no entry is saved and the returned
     * version stays zero. A SQLException from lookups or saves propagates to the caller.
     */
    @Override
    public VersaoRegistro gravar(List<HistoricoPreco> precos, int codigoEmpresa, String codigoProduto) throws SQLException {

        // Services are fetched from the Factory on each call rather than held as fields.
        IEmpresaService empresaService =
            Factory.getInstance().
            getInstanceFor(IEmpresaService.class);

        IProdutoService produtoService =
                Factory.getInstance().
                        getInstanceFor(IProdutoService.class);

        VersaoRegistro versaoRegistro = new VersaoRegistro();
        versaoRegistro.setTipo(TipoSincronizacao.PRODUTO_EMPRESA);
        versaoRegistro.setValor(BigInteger.ZERO);

        Empresa empresa = empresaService.consultarPorCodigoOffLine(codigoEmpresa);
        Produto produto = produtoService.consultarPorCodigoOffline(codigoProduto);

        if (empresa != null && produto != null) {
            IPrecoService precoService =
                    Factory.getInstance().
                            getInstanceFor(IPrecoService.class);

            for (HistoricoPreco historicoPreco : precos) {

                // Replaces the incoming price object with the locally stored Preco found by its
                // code, so the saved entry points at the local record.
                Preco preco =
                        precoService.consultarPorCodigoOffLine(historicoPreco.getPreco().getCodigo());

                historicoPreco.setProduto(produto);
                historicoPreco.setPreco(preco);
                historicoPreco.setEmpresa(empresa);

                historicoPreco.setDataReferenciaString(historicoPreco.getDataReferenciaString());

                // Matching on product, company, price and reference date means a repeated entry is
                // saved with the stored entry's id.
                HistoricoPreco historicoPrecoRecuperado =
                        repositorio.consultarPorProdutoEmpresaPrecoDataReferencia(historicoPreco);

                if (historicoPrecoRecuperado != null) {
                    historicoPreco.setId(historicoPrecoRecuperado.getId());
                }

                repositorio.gravar(historicoPreco);

                // Keeps the running maximum of the saved entries' versions, compared as long
                // values: entries with versions 5, 9 and 7 leave 9 in the result.
                if (versaoRegistro.getValor().longValue() < historicoPreco.getVersaoRegistro().longValue()) {
                    versaoRegistro.setValor(historicoPreco.getVersaoRegistro());
                }
            }
        }

        return versaoRegistro;
    }

    @Override
    public VersaoRegistro gravar(ProdutoEmpresa produtoEmpresa) throws SQLException {
        VersaoRegistro versaoRegistro = new VersaoRegistro();
        versaoRegistro.setTipo(TipoSincronizacao.PRODUTO_EMPRESA);
        versaoRegistro.setValor(BigInteger.ZERO);

        // Without both a company and a product, nothing is saved and a zero version is returned;
        // an empty price list gives the same zero result.
        if (produtoEmpresa.getEmpresa() != null && produtoEmpresa.getProduto() != null) {
            IPrecoService precoService =
                    Factory.getInstance().
                            getInstanceFor(IPrecoService.class);

            for (HistoricoPreco historicoPreco : produtoEmpresa.getPrecos()) {

                Preco preco =
                        precoService.consultarPorCodigoOffLine(historicoPreco.getPreco().getCodigo());

                historicoPreco.setProduto(produtoEmpresa.getProduto());
                historicoPreco.setPreco(preco);
                historicoPreco.setEmpresa(produtoEmpresa.getEmpresa());

                historicoPreco.setDataReferenciaString(historicoPreco.getDataReferenciaString());

                HistoricoPreco historicoPrecoRecuperado =
                        repositorio.consultarPorProdutoEmpresaPrecoDataReferencia(historicoPreco);

                if (historicoPrecoRecuperado != null) {
                    historicoPreco.setId(historicoPrecoRecuperado.getId());
                }

                repositorio.gravar(historicoPreco);

                if (versaoRegistro.getValor().longValue() < historicoPreco.getVersaoRegistro().longValue()) {
                    versaoRegistro.setValor(historicoPreco.getVersaoRegistro());
                }
            }
        }

        return versaoRegistro;
    }


    /**
     * Any SQLException is both printed and stored as the promise's error; the promise is returned
     * already settled.
     */
    @Override
    public IPromiseResult<HistoricoPreco> consultarAtual(Produto produto, Empresa empresa, Preco preco) {
        IPromiseResult<HistoricoPreco> promessa = new Promise<HistoricoPreco>();

        try {
            promessa.setResult(repositorio.consultarAtual(produto,empresa,preco));
        } catch (SQLException e) {
            promessa.setError(e);
            e.printStackTrace();
        }

        return promessa;
    }
}
