/*
 * Saves and reads the link between a product and a company, and asks for online stock of such a
 * link. Both gravar overloads look up a stored link for the same product and company, copy its id
 * onto the one being saved, save it and return its record version. When the company or product is
 * missing, nothing is saved and zero is returned. The first overload resolves both from their
 * codes through company and product services taken from the Factory.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Produto;
import br.com.brarirex.forcadevenda.domain.models.ProdutoEmpresa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IProdutoEmpresaRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoEmpresaService;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IProdutoService;

import com.brarirex.utilities.factory.implementation.Factory;
import com.brarirex.utilities.promise.IPromise;
import com.brarirex.utilities.promise.IPromiseResult;
import com.brarirex.utilities.promise.implementation.Promise;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ProdutoEmpresaService implements IProdutoEmpresaService {

    /**
     * Lists IProdutoEmpresaRepository as the type of the single constructor parameter.
     */
    public static void register() {
        Factory.getInstance().register(IProdutoEmpresaService.class,
                ProdutoEmpresaService.class, IProdutoEmpresaRepository.class);
    }

    private IProdutoEmpresaRepository repositorio;

    public ProdutoEmpresaService(IProdutoEmpresaRepository produtoEmpresaRepository) {
        repositorio = produtoEmpresaRepository;
    }

    /**
     * versao is stored on the new link, and the value returned is read back from that link after
     * gravar.
     */
    @Override
    public BigInteger gravar(int codigoEmpresa, String codigoProduto, BigInteger versao) throws SQLException {
        IEmpresaService empresaService = Factory.getInstance()
                .getInstanceFor(IEmpresaService.class);
        IProdutoService produtoService = Factory.getInstance()
                .getInstanceFor(IProdutoService.class);
        Empresa empresa = empresaService.consultarPorCodigoOffLine(codigoEmpresa);
        Produto produto = produtoService.consultarPorCodigoOffline(codigoProduto);
        BigInteger versaoRegistro;
        if (empresa != null && produto != null) {
            ProdutoEmpresa produtoEmpresa = new ProdutoEmpresa();
            produtoEmpresa.setEmpresa(empresa);
            produtoEmpresa.setProduto(produto);
            produtoEmpresa.setVersaoRegistro(versao);

            ProdutoEmpresa produtoEmpresaRecuperado = repositorio
                    .consultarPorProdutoEmpresa(produto, produtoEmpresa.getEmpresa());
            // Reusing the stored id means gravar receives the existing link's id instead of none
            // for a pair already saved.
            if (produtoEmpresaRecuperado != null) {
                produtoEmpresa.setId(produtoEmpresaRecuperado.getId());
            }
            repositorio.gravar(produtoEmpresa);
            versaoRegistro = produtoEmpresa.getVersaoRegistro();
        } else {
            versaoRegistro = BigInteger.ZERO;
        }
        return versaoRegistro;
    }

    @Override
    public BigInteger gravar(ProdutoEmpresa produtoEmpresa) throws SQLException {
        BigInteger versaoRegistro;
        if (produtoEmpresa.getEmpresa() != null && produtoEmpresa.getProduto() != null) {
            ProdutoEmpresa produtoEmpresaRecuperado = repositorio
                    .consultarPorProdutoEmpresa(produtoEmpresa.getProduto(), produtoEmpresa.getEmpresa());
            if (produtoEmpresaRecuperado != null) {
                produtoEmpresa.setId(produtoEmpresaRecuperado.getId());
            }
            repositorio.gravar(produtoEmpresa);
            versaoRegistro = produtoEmpresa.getVersaoRegistro();
        } else {
            versaoRegistro = BigInteger.ZERO;
        }
        return versaoRegistro;
    }

    @Override
    public ProdutoEmpresa consultarPorProdutoEmpresa(Produto produto, Empresa empresa) {
        // Returns null when the query throws SQLException, after printing the trace.
        ProdutoEmpresa produtoEmpresa = null;
        try {
            produtoEmpresa = repositorio.consultarPorProdutoEmpresa(produto, empresa);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return produtoEmpresa;
    }

    @Override
    public IPromiseResult<List<ProdutoEmpresa>> consultarPorTrechoEEmpresaPaginado(String texto,
                                                                                   Empresa empresa, Integer numeroPagina) {
        // The promise is settled before it is returned, with the page of links or with the
        // SQLException.
        IPromiseResult<List<ProdutoEmpresa>> promessa = new Promise<>();
        try {
            promessa.setResult(repositorio.consultarPorTrechoEEmpresaPaginado(texto, empresa, numeroPagina));
        } catch (SQLException ex) {
            promessa.setError(ex);
        }
        return promessa;
    }

    @Override
    public IPromise<ProdutoEmpresa> consultarEstoqueOnline(ProdutoEmpresa produtoEmpresa) {
        // Stays null, and null is returned instead of a promise, when the repository call throws
        // SQLException.
        IPromise<ProdutoEmpresa> promessa = null;
        try {
            promessa = repositorio.consultarEstoqueOnline(
                    produtoEmpresa.getProduto(),
                    produtoEmpresa.getEmpresa()
            );
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return promessa;
    }
}
