#!/usr/bin/env python3
"""Stand-in for the company's integration web service, which can't be had here.

A small working replacement, written from what the app sends and reads: it serves the routes that
the app's endpoint_* strings and method names make under /API/Integracao/Mobile, answers in the
envelope {"Objetos": [...], "Erros": [{"Mensagem": ...}]}, checks the user's token and the client
code, counts and pages the records of its data file as the app asks (login, versaoRegistro, siglas),
and keeps the orders it receives, giving each a number and each new client a code.

    python3 stubs/servidor.py [--porta 8080] [--dados stubs/dados.json] [--versao v1]

GET /stub/estado answers the orders received and the requests served, for the tests.
"""
import argparse
import base64
import copy
import hashlib
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

BASE = '/API/Integracao/Mobile'


class Dados:
    def __init__(self, caminho, versao):
        with open(caminho, encoding='utf-8') as arquivo:
            self.d = json.load(arquivo)
        self.versao = versao
        self.pedidos = []
        self.requisicoes = []
        self.trava = threading.Lock()

    # ---- references in the data file are expanded into the objects the app reads
    def empresa(self, codigo):
        return next(e for e in self.d['empresas'] if e['Codigo'] == codigo)

    def forma(self, codigo):
        return next(f for f in self.d['formasPagamento'] if f['Codigo'] == codigo)

    def uf(self, sigla):
        return {'Sigla': sigla, 'Nome': self.d['ufs'][sigla]}

    def usuario(self, login):
        return next((u for u in self.d['usuarios'] if u['Login'] == login), None)

    def token(self, usuario):
        senha = hashlib.md5(usuario['Senha'].strip().encode()).hexdigest()
        return 'Basic ' + base64.b64encode((usuario['Login'].strip() + ':' + senha).encode()).decode()

    def prazos(self):
        lista = []
        for p in self.d['prazos']:
            p = dict(p)
            p['Empresas'] = [self.empresa(c) for c in p['Empresas']]
            p['FormasPagamentosEntrada'] = [self.forma(c) for c in p['FormasPagamentosEntrada']]
            p['FormasPagamentosParcelas'] = [self.forma(c) for c in p['FormasPagamentosParcelas']]
            lista.append(p)
        return lista

    def produtos_empresa(self, login):
        empresas = self.usuario(login)['Empresas']
        lista = []
        for pe in self.d['produtosEmpresa']:
            if pe['Empresa'] not in empresas:
                continue
            pe = dict(pe)
            pe['Empresa'] = self.empresa(pe['Empresa'])
            pe['Produto'] = next(p for p in self.d['produtos'] if p['CodigoPrincipal'] == pe['Produto'])
            pe['Precos'] = [dict(h, Preco=next(t for t in self.d['precos'] if t['Codigo'] == h['Preco'])) for h in pe['Precos']]
            lista.append(pe)
        return lista

    def imagens(self, login):
        produtos = {pe['Produto']['Identificador'] for pe in self.produtos_empresa(login)}
        return [{'IdentificadorRetaguardaProduto': i['IdentificadorRetaguardaProduto'],
                 'Imagem': list(base64.b64decode(i['Imagem'])), 'VersaoRegistro': i['VersaoRegistro']}
                for i in self.d['imagensProduto'] if i['IdentificadorRetaguardaProduto'] in produtos]

    def ceps(self, siglas):
        lista = []
        for c in self.d['ceps']:
            if c['UF'] not in siglas:
                continue
            c = dict(c)
            c['UnidadeFederativa'] = self.uf(c.pop('UF'))
            c['Bairro'] = next(b for b in self.d['bairros'] if b['Codigo'] == c['Bairro'])
            c['Cidade'] = next(x for x in self.d['cidades'] if x['Codigo'] == c['Cidade'])
            lista.append(c)
        return lista

    def grupo(self, servico, q):
        """The records of one imported group, filtered as the app asks."""
        login = q.get('login')
        if servico == 'Empresa':
            return [self.empresa(c) for c in self.usuario(login)['Empresas']]
        if servico == 'Pessoa':
            lista = [c for c in self.d['clientes'] if c['Vendedor'] == login]
        elif servico == 'ProdutoEmpresa':
            lista = self.produtos_empresa(login)
        elif servico == 'ImagemProduto':
            lista = self.imagens(login)
        elif servico == 'CEP':
            lista = self.ceps([s for s in q.get('siglas', '').split(';') if s])
        else:
            return {'Preco': self.d['precos'], 'Prazo': self.prazos(), 'FormaPagamento': self.d['formasPagamento'],
                    'TipoContato': self.d['tiposContato']}[servico]
        versao = int(q.get('versaoRegistro') or 0)
        return [r for r in lista if r['VersaoRegistro'] > versao]

    # ---- orders
    def exportar(self, contrato):
        cliente = contrato['Cliente']
        if cliente['Codigo'] == 'TEMP':
            novo = max(int(c['Codigo']) for c in self.d['clientes']) + 1
            cliente['Codigo'] = '%06d' % novo
            cliente['IdentificadorRetaguarda'] = 'C-%d' % novo
            self.d['clientes'].append({
                'IdentificadorRetaguarda': cliente['IdentificadorRetaguarda'], 'CpfCnpj': str(cliente.get('CpfCnpj')),
                'Tipo': cliente.get('Tipo'), 'Codigo': cliente['Codigo'], 'Nome': cliente.get('Nome'),
                'VersaoRegistro': max(c['VersaoRegistro'] for c in self.d['clientes']) + 1, 'Integrado': True,
                'Vendedor': contrato['LoginUsuario']})
        contrato['CodigoPedidoDeVenda'] = str(1000 + len(self.pedidos) + 1)
        self.pedidos.append(contrato)

    def confirmar(self, login, identificadores):
        ids = [i for i in identificadores.split(';') if i]
        return [{'IdentificadorPedidoDeVenda': p['IdentificadorMobile'], 'CodigoPedidoDeVenda': p['CodigoPedidoDeVenda'],
                 'IdentificadorRetaguardaCliente': p['Cliente']['IdentificadorRetaguarda'], 'CodigoCliente': p['Cliente']['Codigo']}
                for p in self.pedidos if p['IdentificadorMobile'] in ids and p['LoginUsuario'] == login]


def consulta(caminho):
    """Query values are sent unencoded (e.g. siglas=SP;RJ;), so they are split by hand."""
    rota, _, texto = caminho.partition('?')
    q = {}
    for par in texto.split('&'):
        if par:
            chave, _, valor = par.partition('=')
            q[chave] = valor
    return rota, q


class Servidor(BaseHTTPRequestHandler):
    dados = None

    def log_message(self, formato, *args):
        pass

    def responder(self, corpo, status=200):
        texto = json.dumps(corpo, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(texto)))
        self.end_headers()
        self.wfile.write(texto)

    def objetos(self, lista):
        self.responder({'Objetos': lista, 'Erros': []})

    def erro(self, mensagem):
        self.responder({'Objetos': [], 'Erros': [{'Mensagem': mensagem}]})

    def autorizado(self, q):
        """The client code and the user's token must match the data; the login, where sent, too."""
        d = self.dados
        if self.headers.get('CodigoClienteAlterdata') != d.d['codigoClienteAlterdata']:
            self.erro('Cliente não autorizado.')
            return False
        usuario = next((u for u in d.d['usuarios'] if d.token(u) == self.headers.get('Autorizacao')), None)
        if usuario is None or ('login' in q and q['login'] != usuario['Login']):
            self.erro('Usuário ou senha inválidos.')
            return False
        return True

    def do_GET(self):
        self.tratar(None)

    def do_POST(self):
        tamanho = int(self.headers.get('Content-Length') or 0)
        self.tratar(json.loads(self.rfile.read(tamanho) or b'null'))

    def tratar(self, corpo):
        d = self.dados
        rota, q = consulta(self.path)
        with d.trava:
            if rota == '/stub/estado':
                return self.responder({'pedidos': d.pedidos, 'requisicoes': d.requisicoes})
            d.requisicoes.append(self.path)
            if rota == BASE + '/ServicoIntegracaoConfiguracao.svc/versaoBase':
                return self.responder({'Objetos': d.versao, 'Erros': []})
            if not rota.startswith(BASE + '/ServicoIntegracao') or '.svc/' not in rota:
                return self.responder({'Objetos': [], 'Erros': []}, 404)
            servico, _, metodo = rota[len(BASE + '/ServicoIntegracao'):].partition('.svc/')
            if not self.autorizado(q):
                return
            if servico == 'Usuario' and metodo == 'getPorLogin':
                return self.objetos([{'Login': d.usuario(q['login'])['Login']}])
            if metodo == 'consultarQuantidadeRegistros':
                return self.objetos([len(d.grupo(servico, q))])
            if metodo == 'importar':
                lista = d.grupo(servico, q)
                if 'numeroPagina' in q:
                    tamanho = int(q['quantidadeARetornar'])
                    inicio = int(q['numeroPagina']) * tamanho
                    lista = lista[inicio:inicio + tamanho]
                return self.objetos(copy.deepcopy(lista))
            if servico == 'EstoqueProduto' and metodo == 'consultarQuantidadeEstoqueEmpresa':
                pe = next(p for p in d.d['produtosEmpresa']
                          if p['Empresa'] == int(q['codigoEmpresa'])
                          and next(x for x in d.d['produtos'] if x['CodigoPrincipal'] == p['Produto'])['Identificador'] == q['identificadorRetaguardaProduto'])
                return self.objetos([{'QuantidadeEstoque': pe['QuantidadeEstoque']}])
            if servico == 'Pedido' and metodo == 'exportar':
                d.exportar(corpo['contrato'])
                return self.objetos([True])
            if servico == 'Pedido' and metodo == 'confirmar':
                return self.objetos(d.confirmar(q['login'], q.get('identificadores', '')))
            self.responder({'Objetos': [], 'Erros': []}, 404)


def main():
    argumentos = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    argumentos.add_argument('--porta', type=int, default=8080)
    argumentos.add_argument('--dados', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'dados.json'))
    argumentos.add_argument('--versao', default='v1')
    a = argumentos.parse_args()
    Servidor.dados = Dados(a.dados, a.versao)
    servidor = ThreadingHTTPServer(('127.0.0.1', a.porta), Servidor)
    print('ouvindo em http://127.0.0.1:%d' % servidor.server_address[1], flush=True)
    servidor.serve_forever()


if __name__ == '__main__':
    sys.exit(main())
